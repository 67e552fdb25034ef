/*
 * Holds a latitude and longitude pair with no accessors, so this class never sets or reads them.
 */
package com.welvador.passivesdk.holders;

public class PassiveExposeSiteHolder {
  private Double latitude;
  private Double longitude;
}
