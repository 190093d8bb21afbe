package it.galderex.jwolfsmartgwt.client.ui.modules;

import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import it.galderex.jwolfsmartgwt.client.ui.ICloseableModule;
import it.galderex.jwolfsmartgwt.client.ui.controls.HTMLPaneNoRedraw;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe per la generazione del modulo a partire da un URI.
 */
public class UriModule extends VLayout implements ICloseableModule {

  protected HTMLPaneNoRedraw htmlPane = new HTMLPaneNoRedraw();

  public void initModule(Map<Object, Object> pars) {
    setWidth100();
    setHeight100();
    // Expects the "uri" parameter as a String; any other type throws a ClassCastException.
    String uri = (String) pars.get("uri");
    htmlPane.setContentsURL(getUri(uri));
    htmlPane.setContentsType(ContentsType.PAGE);
    composeModule();
  }

  /**
   * Hook for subclasses to rewrite the address before it is loaded; by default it is returned
   * unchanged.
   */
  protected String getUri(String uri) {
    return uri;
  }

  protected void composeModule() {
    addMember(this.htmlPane);
  }

  public void refreshModule(Map<Object, Object> pars) {
  }

  public void canClose(BooleanCallback callback) {
    // Always agrees to close immediately.
    callback.execute(true);
  }

  /**
   * Questa funzione si prende una hashmap contenente i parametri per comporre
   * la url e ritorna una stringa da concatenare alla url.
   * 
   * @param uriParams
   *          La mappa contenente i parametri per la composizione della url
   * @return Una stringa ottenuta a partire dalla mappa
   */
  protected String createParameterString(HashMap<String, String> uriParams) {
    final StringBuilder sb = new StringBuilder();
    for (String key : uriParams.keySet()) {
      // Every pair starts with '&', so the result can be appended to a URL that already has a
      // query; a null value yields "key=". Keys and values are not encoded, and the order follows
      // the map.
      sb.append('&').append(key).append("=");
      String val = uriParams.get(key);
      if (val != null)
        sb.append(val);
    }
    return sb.toString();
  }

}
