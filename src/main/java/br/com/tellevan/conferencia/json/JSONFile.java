package br.com.tellevan.conferencia.json;

import android.content.Context;

import br.com.tellevan.conferencia.vo.VO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Persists one object per class as <filesDir>/<SimpleName>.json, so two classes with the same
 * simple name share a file.
 */
public class JSONFile<T extends VO> {

	private Class<T> clazz;
	String path;
	/**
	 * Construtor da classe
	 * @param clazz	Classe do Objeto base
	 * @param ctx	Direcionamento para o path donde se encontra o arquivo gravado
	 */
	public JSONFile(Class<T> clazz, Context ctx) {
		super();
		this.clazz = clazz;
		path = ctx.getFilesDir().getPath();
	}
	/**
	 * Gera o objeto a partir do Json
	 */
	public T read(){
		T objeto = null;
		try {
			// Example: class ConfigVO gives ".../files/ConfigVO.json".
			String nomeArquivo = path+"/"+clazz.getSimpleName()+".json";
			try (FileReader arquivo = new FileReader(nomeArquivo)) {
				Gson gson = new GsonBuilder().create();
				objeto = gson.fromJson(arquivo, clazz);
			}
		} catch (IOException | JsonParseException e) {
			// A missing, unreadable or malformed file returns null instead of throwing, and the
			// reader is closed either way.
			e.printStackTrace();
		}
		return objeto;
	}
	/**
	 * Gera o Json a partir do objeto fornecido
	 */
	public void write(T objeto){
		try {
			String nomeArquivo = path+"/"+clazz.getSimpleName()+".json";			
			// FileWriter truncates the existing file; if toJson throws, the file is closed but
			// left partial.
			try (FileWriter arquivo = new FileWriter(nomeArquivo)) {
				Gson gson = new GsonBuilder().create();
				gson.toJson(objeto, arquivo);
			}
		} catch (IOException e) {			
			e.printStackTrace();
		}
		
	}
}
