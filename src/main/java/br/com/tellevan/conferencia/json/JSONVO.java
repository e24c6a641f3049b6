package br.com.tellevan.conferencia.json;

import br.com.tellevan.conferencia.vo.VO;

import com.google.gson.Gson;

/**
 * Converts between a VO of the given class and its JSON string in memory.
 */
public class JSONVO<T extends VO> {

	private Class<T> clazz;

	/**
	 * Construtor da classe
	 * @param clazz	Classe do Objeto base
	 */
	public JSONVO(Class<T> clazz) {
		super();
		this.clazz = clazz;
	}
	/**
	 * Gera o objeto a partir do Json
	 */
	public T jsonToVO(String json){
		Gson gson = new Gson();
		// Null or empty JSON yields null.
		return gson.fromJson(json, clazz);
	}
	/**
	 * Gera o Json a partir do objeto fornecido
	 */
	public String voToJSon(T objeto){
		Gson gson = new Gson();
		return gson.toJson(objeto);
	}
}
