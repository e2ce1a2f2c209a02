/*
 * Holds one list row: item and list ids, a description, a long value, a date-time string, a status
 * string and two int image fields. The no-argument constructor leaves the ints and the value at 0
 * and the strings null. The eight-argument one sets every field in declaration order.
 */
package com.raldario.baatli.model;

public class list_item {
    int id_item;
     String description;
     /**
      * Declared long, so getValue and setValue take and return long rather than int.
      */
     long value;
	 int id_list;
	 String Date_time;
	 String Statut;
	 int img_stat;
	 int img_monster;


	public int getImg_stat() {
		return img_stat;
	}



	public void setImg_stat(int img_stat) {
		this.img_stat = img_stat;
	}



	public int getImg_monster() {
		return img_monster;
	}



	public void setImg_monster(int img_monster) {
		this.img_monster = img_monster;
	}



	public list_item() {}

	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	/**
	 * Argument order matches the field declarations, with the two image ints last.
	 */
	public list_item( int id_item, String description , long value , int id_list, String Date_time, String Statut, int img_stat, int img_monster){

		this.id_item =  id_item;
		this.description = description ;
		this.value =  value;
		this.id_list =  id_list;
		this.Date_time = Date_time;
		this.Statut = Statut;
		this.img_stat = img_stat;
		this.img_monster = img_monster;
	}


	public int getId_item() {
		return id_item;
	}


	public void setId_item(int id_item) {
		this.id_item = id_item;
	}


	public long getValue() {
		return value;
	}


	public void setValue(long value) {
		this.value = value;
	}


	public int getId_list() {
		return id_list;
	}


	public void setId_list(int id_list) {
		this.id_list = id_list;
	}


	public String getDate_time() {
		return Date_time;
	}


	public void setDate_time(String date_time) {
		Date_time = date_time;
	}


	public String getStatut() {
		return Statut;
	}


	public void setStatut(String statut) {
		Statut = statut;
	}






}
