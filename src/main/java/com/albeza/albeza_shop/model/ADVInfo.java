/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.albeza.albeza_shop.model;

public class ADVInfo {
}
