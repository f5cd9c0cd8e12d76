/*
 * Holds the name, type, location and EAR file name of one instance as strings that are set once in
 * the constructor and then only read.
 */
package com.ibm.commerce.install.updi.product.wc;

/**
 * <p>
 * <b>Purpose:</b>
 * </p>
 * This class is used to hold instance information
 */

public class WCInstanceInformation {
    private String instanceName = "";
    /**
     * The constructor assigns all four fields, so these defaults, including the commerce instance
     * type, are always replaced by the caller's values.
     */
    private String instanceType = WCConstantsUtils.S_INSTANCE_TYPE_COMMERCE;
    private String instanceLocation="";
    private String instanceEarFileName="";
    
    public WCInstanceInformation(String instanceName, String instanceType, String instanceLocation, String instanceEarFileName){
        this.instanceName = instanceName;
        this.instanceType = instanceType;
        this.instanceLocation = instanceLocation;
        this.instanceEarFileName = instanceEarFileName;
    }

    public String getInstanceEarFileName(){
        return this.instanceEarFileName;
    }
    public String getInstanceLocation(){
        return this.instanceLocation;
    }
    public String getInstanceName(){
        return this.instanceName;
    }
    public String getInstanceType(){
        return this.instanceType;
    }

}
