package com.pelmeMex.util.http;

import com.google.gson.Gson;

/**
 * Gson helpers that swallow every exception and return null, so callers must treat null as
 * failure.
 */
public final class JSONSerializer {

  private static Gson gsonInstance = null;
  /**
   * The lazy setup is not synchronized; concurrent first calls may each build a Gson, and the last
   * assignment wins.
   */
  private static Gson getGSONInstance(){
    if(gsonInstance == null)
      gsonInstance = new Gson();
    return gsonInstance;
  }

  /**
   * returns the JSON string representation of a given object.
   *
   * @param <T> the Type of the object we want to serialise to string
   * @param obj The object to be serialized.
   * @return A JSON text representation of the original object.
   */
  public static <T> String Serialize(T obj){
    String json = null;
    try {
      Gson gson = getGSONInstance();
      json = gson.toJson(obj);
    } catch (Exception ignored){}
    return json;
  }

  /**
   * returns the inferred object from a JSON string representation.
   *
   * @param <T> the input object type
   * @param jsonText A JSON representation of the object.
   * @param targetClass the object type to be deserialised.
   * @return An object of type T, represeting the input jsonText.
   */
  public static <T> T Deserialize(String jsonText, Class<T> targetClass){
    T result = null;
    try {
      Gson gson = getGSONInstance();
      result = gson.fromJson(jsonText, targetClass);
    } catch (Exception ignored){}
    return result;
  }

}
