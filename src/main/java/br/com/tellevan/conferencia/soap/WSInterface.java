/*
 * Selects the namespace, SOAPAction and endpoint interface used by RequisicaoSoap.
 */
package br.com.tellevan.conferencia.soap;

public enum WSInterface {
	Conferencias, Conferencias_Entrada
}
