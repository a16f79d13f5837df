/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.alteren.blockchain.bean;

public class NaviBean {
}
