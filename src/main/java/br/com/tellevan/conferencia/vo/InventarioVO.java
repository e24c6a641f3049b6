/*
 * Declares InventarioVO as an empty class with no fields or methods.
 */
package br.com.tellevan.conferencia.vo;

public class InventarioVO {

}
