/*
 * Links one print batch id to a collection record id with a status, all set through the
 * constructor or setters.
 */
package com.raldario.baatli.model;

public class impression_telecollecte {

	Integer ID_IMP_TELE ;
	Integer ID_IMPRESSION  ;
	/**
	 * A String here, whereas impression keeps its STATUT_IMP as an Integer.
	 */
	String STATUT_IMP ;
	
	
	public impression_telecollecte(Integer idImpressiontele, Integer idImpression, String status){
		
		this. ID_IMP_TELE = idImpressiontele;
		this. ID_IMPRESSION = idImpression ;
		this. STATUT_IMP = status;
	}


	public Integer getID_IMP_TELE() {
		return ID_IMP_TELE;
	}


	public void setID_IMP_TELE(Integer iD_IMP_TELE) {
		ID_IMP_TELE = iD_IMP_TELE;
	}


	public Integer getID_IMPRESSION() {
		return ID_IMPRESSION;
	}


	public void setID_IMPRESSION(Integer iD_IMPRESSION) {
		ID_IMPRESSION = iD_IMPRESSION;
	}


	public String getSTATUT_IMP() {
		return STATUT_IMP;
	}


	public void setSTATUT_IMP(String sTATUT_IMP) {
		STATUT_IMP = sTATUT_IMP;
	}
}
