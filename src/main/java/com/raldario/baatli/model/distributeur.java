/*
 * Holds one distributor's id, name and a message string, set through the constructor and setters.
 */
package com.raldario.baatli.model;

public class distributeur {

	Integer ID_DISTRIBUTEUR ;
	String NOM_DISTRIBUTEUR ;
	/**
	 * The "message" default is overwritten by the only constructor, even when null is passed.
	 */
	String MESSAGE= "message" ;
	
	
	public distributeur(Integer idDistributuer, String nomDistributeur , String message){
		this.ID_DISTRIBUTEUR = idDistributuer ;
		this.NOM_DISTRIBUTEUR = nomDistributeur ;
		this.MESSAGE = message;
	}


	public Integer getID_DISTRIBUTEUR() {
		return ID_DISTRIBUTEUR;
	}


	public void setID_DISTRIBUTEUR(Integer iD_DISTRIBUTEUR) {
		ID_DISTRIBUTEUR = iD_DISTRIBUTEUR;
	}


	public String getNOM_DISTRIBUTEUR() {
		return NOM_DISTRIBUTEUR;
	}


	public void setNOM_DISTRIBUTEUR(String nOM_DISTRIBUTEUR) {
		NOM_DISTRIBUTEUR = nOM_DISTRIBUTEUR;
	}


	public String getMESSAGE() {
		return MESSAGE;
	}


	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}



}
