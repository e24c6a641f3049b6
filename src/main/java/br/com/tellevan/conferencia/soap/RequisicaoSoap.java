/*
 * Sends a prepared ksoap2 SoapObject to the WMC conference SOAP service and returns the reply. The
 * chosen WSInterface sets the namespace used by soapObject(), the SOAPAction and the endpoint
 * path, so callers build the request with soapObject() and pass it to executar_RetWS or executar
 * on the same instance. Each call opens a new HTTP transport with a 10-second timeout and a
 * Connection: close header.
 */
package br.com.tellevan.conferencia.soap;

import br.com.tellevan.conferencia.vo.RetornoWSVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RequisicaoSoap {
	private WSInterface wsInterface;
	/**
	 * Milliseconds, handed to HttpTransportSE as its timeout.
	 */
	private int timeout = 10000;
	
	public RequisicaoSoap() {
		super();
		wsInterface = WSInterface.Conferencias;
	}
	public RequisicaoSoap(WSInterface wsi) {
		super();
		wsInterface = wsi;
	}

	/**
	 * Metodo realiza a requisição do Soap de acordo com a URL fornecida
	 * a partir desde o inicio 
	 * O PARAMETRO URL É A URL COMPLETA INCLUINDO PORTA, PATH E O WSDL
	 * @param soapObject Objeto já formatado para o envio 
	 * @param url URL a ser consultada
	 */
	public RetornoWSVO executar_RetWS(SoapObject soapObject, String url) {
		RetornoWSVO retorno = null;

		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.setOutputSoapObject(soapObject);
			String nUrl;
			String[] split = url.split("/");
			if(split.length>=3){
				nUrl = getEsquema(url)+split[2]+"/isapi/WMCAndroidConf.dll/soap/";
				nUrl = nUrl + getInterFace();
			}else {
				nUrl=url;
			}
		      HttpTransportSE androidHttpTransport = new HttpTransportSE(nUrl, timeout);
		      List<HeaderProperty> lst = new ArrayList<HeaderProperty>();
		      lst.add(new HeaderProperty("Connection", "close"));
		      androidHttpTransport.call(getSoap_Action(), envelope, lst);			
			
			String resultpage = (String) envelope.getResponse();
			// The response must be a JSON string. A non-string reply, a parse error or any
			// transport failure is caught and turned into a code-0 RetornoWSVO, so failures reach
			// the caller as that object rather than as an exception.
			retorno = new Gson().fromJson(resultpage, RetornoWSVO.class);
		} catch (Exception e) {
			e.printStackTrace();
			retorno = retornoVazio(e.getMessage());
		}
		return retorno;
		
	}
	/**
	 * Follows the same request path as executar_RetWS, but always posts to the IWMCAndroidConf
	 * endpoint, returns the raw response string, and returns an empty string on any failure.
	 */
	public String executar(SoapObject soapObject, String url) {
		String retorno="";
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.setOutputSoapObject(soapObject);
			String nUrl;
			String[] split = url.split("/");
			if(split.length>=3){
				nUrl = getEsquema(url)+split[2]+"/isapi/WMCAndroidConf.dll/soap/IWMCAndroidConf";
			}else {
				nUrl=url;
			}
		      HttpTransportSE androidHttpTransport = new HttpTransportSE(nUrl, timeout);
		      List<HeaderProperty> lst = new ArrayList<HeaderProperty>();
		      lst.add(new HeaderProperty("Connection", "close"));
		      androidHttpTransport.call(getSoap_Action(), envelope, lst);			
			
			return (String) envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retorno;
		
	}
	public SoapObject soapObject(String methodName){
		return new SoapObject(getNameSpace(), methodName);
	}
	/**
	 * Mantém o esquema (http ou https) da URL informada
	 */
	private String getEsquema(String url) {
		return url.trim().regionMatches(true, 0, "https:", 0, 6) ? "https://" : "http://";
	}
	/**
	 * Cria o objeto VAZIO
	 */
	private RetornoWSVO retornoVazio(String valor) {
		RetornoWSVO ret = new RetornoWSVO();
		ret.setCod(0);
		ret.setMsg("O Servidor não respondeu: "+valor);
		return ret;
	}
	private String getNameSpace(){
		switch (wsInterface) {
		case Conferencias:
			return "urn:WMCAndroidIntf-IWMCAndroidConf";
		case Conferencias_Entrada:
			return "urn:WMCConfEntradaIntf-IWMCConfEntrada";
		}
		return "";
	}
	private String getSoap_Action(){
		switch (wsInterface) {
		case Conferencias:
			return "urn:WMCAndroidIntf-IWMCAndroidConf#%operationName%";
		case Conferencias_Entrada:
			return "urn:WMCConfEntradaIntf-IWMCConfEntrada#%operationName%";
		}
		return "";
	}
	private String getInterFace(){
		switch (wsInterface) {
		case Conferencias:
			return "IWMCAndroidConf";
		case Conferencias_Entrada:
			return "IWMCConfEntrada";
		}
		return "";
	}

}
