/*
 * Empty interface implemented by ODCPSharedPreference; declares no constants or methods.
 */
package com.welvador.nvengineer.odcp;

public interface ODCPSharedPreferenceConstant {
}
