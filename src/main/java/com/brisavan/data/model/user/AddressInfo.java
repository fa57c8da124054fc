/*
 * Mutable, serializable record of a user's address and contact details; Lombok @Data supplies
 * accessors, equals, hashCode and toString.
 */
package com.brisavan.data.model.user;

import java.io.Serializable;

import lombok.Data;

@Data
public class AddressInfo implements Serializable {
	private String address;
	
	private String allAddress;
	
	private String area;
	
	private String city;
	
	private long id;
	
	/**
	 * Lombok drops the "is" prefix for this boolean, so the accessors are isDefault() and
	 * setDefault().
	 */
	private boolean isDefault;
	
	private String mobile;
	
	private String name;
	
	private String province;
	
	private String tk;
	
	private long userId;
	

}
