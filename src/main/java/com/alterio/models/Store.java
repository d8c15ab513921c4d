/*
 * Holds a status flag and a URL, both mapped by Jackson from JSON fields.
 */
package com.alterio.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Store{

  @JsonProperty("status")
  public boolean statusStore;

  @JsonProperty("url")
  public String urlStore;
}
