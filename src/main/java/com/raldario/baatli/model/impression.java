/*
 * Holds one print batch: its id, current and initial voucher counts, product id, date string,
 * first and last voucher ids and a status code. Json_Impression reads the id, count, date and
 * product id from it. Its toJSONs_Array rewrites DATE_IMP with the spaces removed.
 */
package com.raldario.baatli.model;

public class impression {
	
	Integer ID_IMPRESSION;
	/**
	 * NB_VOUCHER and NB_VOUCHER_INIT are separate fields, and nothing here keeps them related, so
	 * each is set on its own.
	 */
	Integer NB_VOUCHER;
	Integer ID_produit;
	String DATE_IMP;
	Integer ID_VOUCHER_DEBUT;
	Integer ID_VOUCHER_FIN;
	Integer STATUT_IMP;
	Integer NB_VOUCHER_INIT;

/**
 * The product id is the third argument, between the voucher count and the date, and the initial
 * voucher count is last.
 */
public impression(Integer Id_impression,Integer nb_voucher, 
			Integer idproduit,String date_imp,Integer id_voucher_debut,
				Integer Id_voucher_fin, Integer statut_imp, Integer nb_voucher_init) {

	this.ID_IMPRESSION = Id_impression;
	 this.NB_VOUCHER = nb_voucher;
	 this.ID_produit = idproduit;
	 this.DATE_IMP = date_imp;
	 this.ID_VOUCHER_DEBUT = id_voucher_debut;
	 this.ID_VOUCHER_FIN = Id_voucher_fin;
	 this.STATUT_IMP = statut_imp;
	this.NB_VOUCHER_INIT = nb_voucher_init;

	}
		
	public Integer getNB_VOUCHER_INIT() {
		return NB_VOUCHER_INIT;
	}

	public void setNB_VOUCHER_INIT(Integer nB_VOUCHER_INIT) {
		NB_VOUCHER_INIT = nB_VOUCHER_INIT;
	}

	public Integer getID_IMPRESSION() {
		return ID_IMPRESSION;
	}

	public void setID_IMPRESSION(Integer iD_IMPRESSION) {
		ID_IMPRESSION = iD_IMPRESSION;
	}

	public Integer getNB_VOUCHER() {
		return NB_VOUCHER;
	}

	public void setNB_VOUCHER(Integer nB_VOUCHER) {
		NB_VOUCHER = nB_VOUCHER;
	}

	public void setID_produit(Integer iD_produit) {
		ID_produit = iD_produit;
	}

	public String getDATE_IMP() {
		return DATE_IMP;
	}

	public void setDATE_IMP(String dATE_IMP) {
		DATE_IMP = dATE_IMP;
	}

	public Integer getID_VOUCHER_DEBUT() {
		return ID_VOUCHER_DEBUT;
	}

	public void setID_VOUCHER_DEBUT(Integer iD_VOUCHER_DEBUT) {
		ID_VOUCHER_DEBUT = iD_VOUCHER_DEBUT;
	}

	public Integer getID_VOUCHER_FIN() {
		return ID_VOUCHER_FIN;
	}

	public void setID_VOUCHER_FIN(Integer iD_VOUCHER_FIN) {
		ID_VOUCHER_FIN = iD_VOUCHER_FIN;
	}

	public Integer getSTATUT_IMP() {
		return STATUT_IMP;
	}

	public void setSTATUT_IMP(Integer sTATUT_IMP) {
		STATUT_IMP = sTATUT_IMP;
	}

	public Integer getID_produit() {
			return ID_produit;
	}



}
