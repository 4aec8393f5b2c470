package com.pelmeMex.util.http;

/**
 * represets a json response and wraps an originial response object.
 *
 * Used by a client to deserialise and wrap a JSON response body based on type T.
 *
 * @param <T> the type of result the object will be deserialized to
 */
public class JSONResponse<T> {
  public int code = 0;
  private boolean success = false;
  private T result = null;

  /**
   * Creates a JSONResponse from a HttpResponse. If the appropriate result type object
   * is provided, it's deserialised from the content of the json response body.
   *
   * @param response a HttpResponse object.
   * @param targetClass the resposne object type the json response content will be deserialized into.
   * @return a JSONResponse object representing the response.
   */
  public static <T> JSONResponse<T> FromHttpResponse(HttpResponse response, Class<T> targetClass){
    JSONResponse<T> result = new JSONResponse<>();
    result.code = response.code;
    if(targetClass != null){
      // Deserialize returns null instead of throwing, so a body that does not parse leaves result
      // null.
      result.result = JSONSerializer.Deserialize(response.body, targetClass);
    }

    // an HTML body that could not be deserialized is reported with code 300 as a server issue
    if ((result.result==null) && (response.body.regionMatches(true, 0, "<!DOCTYPE html", 0, 14) || response.body.regionMatches(true, 0, "<html", 0, 5))) {
      // 300 lies outside 200-299, so an HTML page is reported as a failure even when it came with
      // status 200. A body that did deserialize skips this check.
      result.code = 300;
    }

    // success means a code in the 200-299 range
    result.success = result.code >= 200 && result.code < 300;
    return result;
  }

  /**
   * Returns whether the response code reflected a successful response.
   *
   * @return true, if the response was successful, otherwise false.
   */
  public boolean isSuccess() { return success; }

  /**
   * Returns the content deserialized as T, or null if no target type was given or the
   * json response body could not be deserialized.
   *
   * @return an object of type T, or null.
   */
  public T getResult() { return result; }
}
