/*
 * Serializable message record for a user, with fields that Lombok makes private; @Builder adds an
 * all-args constructor, so the class has no no-arg constructor.
 */
package com.brisavan.data.model.user;

import java.io.Serializable;
import java.util.Date;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@EqualsAndHashCode
@ToString
@Builder
@Setter
@Getter
public class MessageInfo implements Serializable {
	/**
	 * Date is mutable, and the Lombok getter and setter pass the same object through without
	 * copying it.
	 */
	Date gmtCreate;
	
	long idl;
	
	int isRead;
	
	String remark;
	
	String title;
	
	String tk;
	
	long userId;
	

}
