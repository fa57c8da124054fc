/*
 * Has no fields, so every built instance is equal under Lombok equals.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class PaymentWx implements Serializable {

}
