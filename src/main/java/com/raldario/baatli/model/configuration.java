/*
 * Holds the terminal's configuration as one record: terminal and merchant ids, two DNS entries,
 * two IP and port pairs, print and download limits, version strings, vendor name, last connection,
 * stock limit, current balance, commission and user id. The full constructor fills all of these.
 * The short one sets only the two IP and port pairs and leaves the initial values below. Balance
 * and commission are kept as strings, and each has two getter and setter pairs on the same field,
 * so a write through either name is seen through the other.
 */
package com.raldario.baatli.model;

public class configuration {



	
	/**
	 * ID_CONF starts at 1 and neither constructor changes it. Numeric fields start at 0 and
	 * strings at null, which is what the short constructor leaves in place.
	 */
	Integer ID_CONF = 1;
	int idUser = 0;
	String Date_update ;
	Integer ID_TPE = 0;
	Integer ID_COMMERCANT = 0;
	String DNS2 ;
	String DNS1 ;
	String ip1 ;
	String ip2 ;
	String port1 ;
	String port2 ;
	String N_VERSION ;
	Integer max_print = 0;
	Integer pre_telec = 0;
	Integer max_telecharge = 0;
	Integer First_use = 0;
	String Last_version;
	String Name_vendor ;
	String Last_connecte ;
	Integer Max_stock = 0;
	String CURRENT_SOLDE;
	String CURRENT_COMMISSION;





	/**
	 * Parameter order matters: DNS1 comes before DNS2, and the version precedes first_use. id_user
	 * is last although it is the first field assigned. ID_CONF and Date_update are not parameters,
	 * so they keep 1 and null.
	 */
	public configuration(Integer IdTpe,Integer idCommercant,String dNSS1 ,String dNSS2,String IP1 ,String IP2 ,String PORT1 ,String PORT2 ,Integer maxPrint,Integer preTelec,Integer maxTelecharge,String n_Version ,Integer first_use
	,String last_version,String Name,String LastConnecte,Integer MaxStock, String current_solde, String current_commission, int id_user){


		this.idUser = id_user;
		this.ID_TPE = IdTpe;
		this.ID_COMMERCANT = idCommercant;
		this.DNS1 = dNSS1;
		this.DNS2 = dNSS2;
		this.ip1 = IP1;
		this.ip2 = IP2;
		this.port1 = PORT1;
		this.port2 = PORT2;;
		this.max_print = maxPrint;
		this.pre_telec = preTelec;
		this.max_telecharge = maxTelecharge;
		this.N_VERSION = n_Version;
		this.First_use = first_use;
		this.Last_version = last_version;
		this.Name_vendor = Name;
		this.Last_connecte = LastConnecte;
		this.Max_stock = MaxStock;
		this.CURRENT_SOLDE = current_solde;
		this.CURRENT_COMMISSION = current_commission;
	}
		/**
		 * Every limit and id stays 0, ID_CONF stays 1, and strings other than the four given stay
		 * null.
		 */
		public configuration(String ip1 ,String ip2 ,String port1 ,String port2  ){

			this.ip1 = ip1;
			this.ip2 = ip2;
			this.port1 = port1;
			this.port2 = port2;;

		}


	public String getCURRENT_SOLDE() {
		return CURRENT_SOLDE;
	}

	public void setCURRENT_SOLDE(String CURRENT_SOLDE) {
		this.CURRENT_SOLDE = CURRENT_SOLDE;
	}

	public String getCURRENT_COMMISSION() {
		return CURRENT_COMMISSION;
	}

	public void setCURRENT_COMMISSION(String CURRENT_COMMISSION) {
		this.CURRENT_COMMISSION = CURRENT_COMMISSION;
	}

	public Integer getMax_stock() {
		return Max_stock;
	}





	public void setMax_stock(Integer max_stock) {
		Max_stock = max_stock;
	}





	public String getLast_connecte() {
		return Last_connecte;
	}





	public void setLast_connecte(String last_connecte) {
		Last_connecte = last_connecte;
	}





	public int getIdUser() {
		return idUser;
	}

	public void setIdUser(int idUser) {
		this.idUser = idUser;
	}

	/**
	 * Reads the same field as getCURRENT_SOLDE.
	 */
	public String getCurrentSolde() {
		return CURRENT_SOLDE;
	}

	public void setCurrentSolde(String CURRENT_SOLDE) {
		this.CURRENT_SOLDE = CURRENT_SOLDE;
	}

	/**
	 * Reads the same field as getCURRENT_COMMISSION.
	 */
	public String getCurrentCommission() {
		return CURRENT_COMMISSION;
	}

	public void setCurrentCommission(String CURRENT_COMMISSION) {
		this.CURRENT_COMMISSION = CURRENT_COMMISSION;
	}

	public String getName_vendor() {
		return Name_vendor;
	}





	public void setName_vendor(String name_vendor) {
		Name_vendor = name_vendor;
	}





	public Integer getID_CONF() {
		return ID_CONF;
	}

	public void setID_CONF(Integer iD_CONF) {
		ID_CONF = iD_CONF;
	}

	public String getDate_update() {
		return Date_update;
	}

	public void setDate_update(String date_update) {
		Date_update = date_update;
	}

	public Integer getID_TPE() {
		return ID_TPE;
	}

	public void setID_TPE(Integer iD_TPE) {
		ID_TPE = iD_TPE;
	}

	public Integer getID_COMMERCANT() {
		return ID_COMMERCANT;
	}

	public void setID_COMMERCANT(Integer iD_COMMERCANT) {
		ID_COMMERCANT = iD_COMMERCANT;
	}

	public String getDNS1() {
		return DNS1;
	}

	public void setDNS1(String dNS1) {
		DNS1 = dNS1;
	}

	public String getDNS2() {
		return DNS2;
	}

	public void setDNS2(String dNS2) {
		DNS2 = dNS2;
	}

	public String getIp1() {
		return ip1;
	}

	public void setIp1(String ip1) {
		this.ip1 = ip1;
	}

	public String getIp2() {
		return ip2;
	}

	public void setIp2(String ip2) {
		this.ip2 = ip2;
	}

	public String getPort1() {
		return port1;
	}

	public void setPort1(String port1) {
		this.port1 = port1;
	}

	public String getPort2() {
		return port2;
	}

	public void setPort2(String port2) {
		this.port2 = port2;
	}

	public Integer getMax_print() {
		return max_print;
	}

	public void setMax_print(Integer max_print) {
		this.max_print = max_print;
	}

	public Integer getPre_telec() {
		return pre_telec;
	}

	public void setPre_telec(Integer pre_telec) {
		this.pre_telec = pre_telec;
	}

	public Integer getMax_telecharge() {
		return max_telecharge;
	}

	public void setMax_telecharge(Integer max_telecharge) {
		this.max_telecharge = max_telecharge;
	}

	public String getN_VERSION() {
		return N_VERSION;
	}

	public void setN_VERSION(String n_VERSION) {
		N_VERSION = n_VERSION;
	}

	public Integer getFirst_use() {
		return First_use;
	}

	public void setFirst_use(Integer first_use) {
		First_use = first_use;
	}

	public String getLast_version() {
		return Last_version;
	}

	public void setLast_version(String last_version) {
		Last_version = last_version;
	}




}
