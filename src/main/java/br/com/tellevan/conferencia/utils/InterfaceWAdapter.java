package br.com.tellevan.conferencia.utils;

import android.widget.ArrayAdapter;

/**
 * Links a string-array shown to the user with a parallel array of values at the same indices.
 */
interface InterfaceWAdapter {
	/**
	 * Gera o Adapter a partir do StringArray
	 */
	public ArrayAdapter<CharSequence> getAdapterFromString();
	/**
	 * Recupera o index do Valor
	 */
	public int getIndexOf(String valor);
	/**
	 * Retorna a String Relativa do Indice fornecido
	 */
	public String getValueOf(int item);
}
