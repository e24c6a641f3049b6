/*
 * Shared constants: a date-time pattern (yyyy-MM-dd HH:mm:ss), a day-first date pattern, a
 * quantity pattern, a unit name, and request codes 1 to 6, each distinct.
 */
package br.com.tellevan.conferencia.utils;

public class Consts {
	public static final String UNITDELPHI = "UJsonClasses";
	public static final String FORMATODATAHORA = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMATODATA = "dd/MM/yyyy";
	public static final String FORMATOQTDE = "0.##";
	
	public static final int CODE_CONFIGURACOES = 1;
	public static final int CODE_LOCALIZARPRODUTOS = 2;
	public static final int CODE_SELECIONAR_IMPRESSORA = 3;
	public static final int CODE_APAGARLEITURA = 4;
	public static final int CODE_PROCESSARCONFERENCIA = 5;
	public static final int CODE_EDITARLOTE = 6;
}
