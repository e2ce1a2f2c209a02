/*
 * Record linking a TPE command id to a product id under its own assignment id, with plain getters
 * and setters.
 */
package com.raldario.baatli.model;

public class affectation_cmd_tpe {
	/**
	 * Integer wrappers allow null, and unboxing a null field into an int throws
	 * NullPointerException.
	 */
	Integer ID_AFFECT ;
	Integer ID_COMMAND_TPE ;
	Integer ID_PRODUIT ;
	
 
	public affectation_cmd_tpe(Integer idAffect, Integer idCMDTpe, Integer idpdts){
		
		this. ID_AFFECT = idAffect ;
		this.ID_COMMAND_TPE = idCMDTpe ;
		 this.ID_PRODUIT = idpdts ;
		
	}




	public Integer getID_AFFECT() {
		return ID_AFFECT;
	}




	public void setID_AFFECT(Integer iD_AFFECT) {
		ID_AFFECT = iD_AFFECT;
	}




	public Integer getID_COMMAND_TPE() {
		return ID_COMMAND_TPE;
	}




	public void setID_COMMAND_TPE(Integer iD_COMMAND_TPE) {
		ID_COMMAND_TPE = iD_COMMAND_TPE;
	}




	public Integer getID_PRODUIT() {
		return ID_PRODUIT;
	}




	public void setID_PRODUIT(Integer iD_PRODUIT) {
		ID_PRODUIT = iD_PRODUIT;
	}
	


}
