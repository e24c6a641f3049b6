/*
 * Base class for data-access classes that call a SOAP web service. The constructor loads a
 * WSConfigVO through JSONFile and keeps its integration URL. Each request builds a SoapObject for
 * a named method, adds the configuration serialized as JSON under pJSONConfig, appends the
 * caller's properties in the order given, and sends the object to that URL. The two run methods
 * differ only in whether the reply comes back as a String or as a RetornoWSVO.
 */
package br.com.tellevan.conferencia.DAO;

import android.content.Context;

import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SuperDAO
{
    protected final Context   context;
    protected final WSConfigVO wsConfigVO;
    protected final String     urlIntegracao;

    public SuperDAO(Context context)
    {
        this.context       = context;
        this.wsConfigVO    = new JSONFile<>( WSConfigVO.class, context ).read();
        // Read once at construction, so every request made by this instance goes to this URL.
        this.urlIntegracao = wsConfigVO.getFields().getUrlIntegracao();

    }

    protected PropertyInfo createPropInfoConfig()
    {
        // Serializes the configuration held since construction anew on each call, and passes it as
        // a String-typed property.
        return createPropInfo("pJSONConfig", String.class, new JSONVO<WSConfigVO>(WSConfigVO.class).voToJSon( wsConfigVO ) );
    }

    protected PropertyInfo createPropInfo(String nome, Object tipo, Object valor)
    {
        PropertyInfo propInfo = new PropertyInfo();
        propInfo.setName( nome );
        propInfo.setType( tipo );
        propInfo.setValue( valor );

        return propInfo;
    }



    protected String runSoapRequest(String nomeMetodo, PropertyInfo... propertyInfos)
    {
        RequisicaoSoap requisicaoSoap = new RequisicaoSoap();
        SoapObject soapObject = requisicaoSoap.soapObject( nomeMetodo );
        // The configuration always goes in as the first parameter, ahead of the caller's
        // properties.
        soapObject.addProperty( createPropInfoConfig() );

        for ( PropertyInfo property : propertyInfos )
        {
            soapObject.addProperty(property);
        }

        return requisicaoSoap.executar( soapObject, this.urlIntegracao );
    }

    protected RetornoWSVO runSoapRequestWSVO(String nomeMetodo, PropertyInfo... propertyInfos)
    {
        RequisicaoSoap requisicaoSoap = new RequisicaoSoap();
        SoapObject soapObject = requisicaoSoap.soapObject( nomeMetodo );
        soapObject.addProperty( createPropInfoConfig() );

        for ( PropertyInfo property : propertyInfos )
        {
            soapObject.addProperty(property);
        }

        return requisicaoSoap.executar_RetWS( soapObject, this.urlIntegracao );
    }
}
