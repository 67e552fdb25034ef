/*
 * Declares four private fields only, with no constructor, getters or setters in this class.
 */
package com.welvador.nvengineer.recipes.beans;

public class TraceRoutePojo {

   private String tracevalue;
   private String tracetime;
   private String trace_count_number;
   private boolean tracecompleted;
}
