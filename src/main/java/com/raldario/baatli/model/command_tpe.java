/*
 * Holds one TPE command: its id, product id, quantity, date string, status code and block count,
 * filled by the constructor or by setters.
 */
package com.raldario.baatli.model;

public class command_tpe {
	
	Integer ID_COMMAND_TPE ;
	Integer QUANTITE ;
	String DATE_CMD ;
	Integer STATUT_CMD ;
	Integer NBR_BLOCK ;
	Integer ID_produit ;
	
	
	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public command_tpe() {}


	
	public Integer getNBR_BLOCK() {
		return NBR_BLOCK;
	}


	public void setNBR_BLOCK(Integer nBR_BLOCK) {
		NBR_BLOCK = nBR_BLOCK;
	}


	public Integer getID_produit() {
		return ID_produit;
	}


	public void setID_produit(Integer iD_produit) {
		ID_produit = iD_produit;
	}


	 
	/**
	 * Argument order differs from field order: the product id comes second, right after the
	 * command id, and the block count comes last.
	 */
	public command_tpe(Integer iD_COMMAND_TPE, Integer iD_produit,
	Integer qUANTITE, String dATE_CMD, Integer sTATUT_CMD, Integer nBR_BLOCK) {
		super();
		ID_COMMAND_TPE = iD_COMMAND_TPE;
		QUANTITE = qUANTITE;
		DATE_CMD = dATE_CMD;
		STATUT_CMD = sTATUT_CMD;
		NBR_BLOCK = nBR_BLOCK;
		ID_produit = iD_produit;
	}


	
	public Integer getID_COMMAND_TPE() {
		return ID_COMMAND_TPE;
	}
	public void setID_COMMAND_TPE(Integer iD_COMMAND_TPE) {
		ID_COMMAND_TPE = iD_COMMAND_TPE;
	}
	public Integer getQUANTITE() {
		return QUANTITE;
	}
	public void setQUANTITE(Integer qUANTITE) {
		QUANTITE = qUANTITE;
	}
	public String getDATE_CMD() {
		return DATE_CMD;
	}
	public void setDATE_CMD(String dATE_CMD) {
		DATE_CMD = dATE_CMD;
	}
	public Integer getSTATUT_CMD() {
		return STATUT_CMD;
	}
	public void setSTATUT_CMD(Integer sTATUT_CMD) {
		STATUT_CMD = sTATUT_CMD;
	}
	
	}
