/*
 * Abstract base for REST clients: subclasses call the protected verb methods, which build the URL,
 * serialize the request object to JSON with JSONSerializer, and send it through the JSONHttpClient
 * each instance owns. Every reply except getString's is wrapped by JSONResponse.FromHttpResponse,
 * which gives the caller a status code, a success flag and the deserialized result. Methods that
 * take a path plus token resolve it against apiEndpoint. getUrl, getString, the cert methods,
 * upload and postForm instead expect a complete URL.
 */
package com.pelmeMex.util.http;

import java.io.IOException;
import java.util.Map;

public abstract class RESTAPIClient {
  private JSONHttpClient httpClient;
  private String apiEndpoint;


  public RESTAPIClient(String apiEndpoint){
    this.httpClient = new JSONHttpClient();
    this.apiEndpoint = apiEndpoint;
  }

  /**
   * Joins the parameters as key=value pairs in map iteration order, without URL-encoding them,
   * then prefixes apiEndpoint. For example, path "/items" with {page=2} gives "page=2&", then
   * "/items?page=2&", and the trailing "&" is cut to yield endpoint + "/items?page=2". A null or
   * empty map leaves the path unchanged.
   */
  private String buildUrl(String path, Map<String,String> parameters){
    if(parameters != null){
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<String, String> entry : parameters.entrySet()) {
        sb.append(entry.getKey() + "=" + entry.getValue());
        sb.append("&");
      }

      if(sb.length() > 0) {
        // "?" is inserted first and the path after it, both at index 0, so the path ends up in
        // front of the "?".
        sb.insert(0, "?");
        sb.insert(0, path);
        path = sb.substring(0, sb.length() - 1);
      }
    }

    return apiEndpoint.concat(path);
  }

  /**
   * Same query building as buildUrl, but apiEndpoint is not prefixed, so path must already be a
   * complete URL.
   */
  private String buildCertUrl(String path, Map<String,String> parameters){
    if(parameters != null){
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<String, String> entry : parameters.entrySet()) {
        sb.append(entry.getKey() + "=" + entry.getValue());
        sb.append("&");
      }

      if(sb.length() > 0) {
        sb.insert(0, "?");
        sb.insert(0, path);
        path = sb.substring(0, sb.length() - 1);
      }
    }

    return path;
  }

  /**
   * Takes a full URL, bypassing buildUrl, and lets getJSON decide whether to send the token.
   */
  protected <T> JSONResponse<T> getUrl(String url, Class<T> targetClass, String token) throws IOException {
    HttpResponse response = httpClient.getJSON(url, token);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }
  protected <T> JSONResponse<T> get(String path, Map<String,String> parameters, Class<T> targetClass, String token) throws IOException {
    String apiUrl = buildUrl(path, parameters);
    return getUrl(apiUrl, targetClass, token);
  }
  protected <R,T> JSONResponse<T> post(String path, Map<String,String> parameters, R requestObj, Class<T> targetClass, String token) throws IOException {
    String apiUrl = buildUrl(path, parameters);
    // Gson turns a null requestObj into the text "null", and that text is what gets posted.
    String requestPayload = JSONSerializer.Serialize(requestObj);
    HttpResponse response = httpClient.postJSON(apiUrl, requestPayload, token);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

  protected <R,T> JSONResponse<T> postWithOath(String path, Map<String,String> parameters, R requestObj, Class<T> targetClass, String token) throws IOException{
    String apiUrl = buildUrl(path, parameters);
    String requestPayload = JSONSerializer.Serialize(requestObj);
    HttpResponse response = httpClient.postWithOath(apiUrl, requestPayload, token);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

  /**
   * requestObj is sent as form-urlencoded text without JSON serialization, so it must already have
   * the form key=value&key=value.
   */
  protected <R,T> JSONResponse<T> postOath(String path, Map<String,String> parameters, String requestObj, Class<T> targetClass) throws IOException{
    String apiUrl = buildUrl(path, parameters);
    HttpResponse response = httpClient.postOath(apiUrl, requestObj);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

  protected <T> JSONResponse<T> delete(String path, Map<String,String> parameters, Class<T> targetClass, String token) throws IOException {
    String apiUrl = buildUrl(path, parameters);
    HttpResponse response = httpClient.deleteJSON(apiUrl,token);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

  protected <R,T> JSONResponse<T> put(String path, Map<String,String> parameters, R requestObj, Class<T> targetClass, String token) throws IOException{
    String apiUrl = buildUrl(path, parameters);
    String requestPayload = JSONSerializer.Serialize(requestObj);
    HttpResponse response = httpClient.putJSON(apiUrl, requestPayload, token);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

  protected <R,T> JSONResponse<T> patch(String path, Map<String,String> parameters, R requestObj, Class<T> targetClass, String token) throws IOException{
    String apiUrl = buildUrl(path, parameters);
    String requestPayload = JSONSerializer.Serialize(requestObj);
    HttpResponse response = httpClient.patchJSON(apiUrl, requestPayload, token);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

  /**
   * Returns the raw HttpResponse without JSON wrapping and sends no Authorization header.
   */
  protected HttpResponse getString(String url) throws IOException {
    return httpClient.getWithoutToken(url);
  }

  protected <R,T> JSONResponse<T> postCert(String path,R requestObj, Class<T> targetClass) throws IOException{
    String requestPayload = JSONSerializer.Serialize(requestObj);
    HttpResponse response = httpClient.postCert(path, requestPayload);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

  protected <R,T> JSONResponse<T> patchCert(String path,R requestObj, Class<T> targetClass) throws IOException{
    String requestPayload = JSONSerializer.Serialize(requestObj);
    HttpResponse response = httpClient.patchCert(path, requestPayload);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

  protected <T> JSONResponse<T> getCert(String path, Map<String,String> parameters, Class<T> targetClass) throws IOException{
    String apiUrl = buildCertUrl(path, parameters);
   HttpResponse response = httpClient.getCert(apiUrl);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

  /**
   * Here parameters maps form field names to local file paths rather than query values, and path
   * is used as the full URL.
   */
  protected  <T> JSONResponse<T> upload(String path, Map<String,String> parameters, Class<T> targetClass)throws IOException{
    HttpResponse response = httpClient.upload(path,parameters);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

  protected  <T> JSONResponse<T> postForm(String path, Map<String,Object> parameters, Class<T> targetClass)throws IOException{
    HttpResponse response = httpClient.postForm(path,parameters);
    return JSONResponse.FromHttpResponse(response, targetClass);
  }

}
