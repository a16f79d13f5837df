/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.alteren.blockchain.bean;

public class Nav_list_bean {
}
