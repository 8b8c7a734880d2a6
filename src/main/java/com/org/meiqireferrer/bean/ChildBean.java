/*
 * Pairs a checked flag with a name string; the no-argument constructor starts them as false and
 * empty.
 */
package com.org.meiqireferrer.bean;

public class ChildBean {

    public boolean checked =false;
    public String name = "";

    public ChildBean(){
        checked =false;
        name = "";
    }

    public ChildBean(boolean checked, String name){
        this.checked =checked;
        this.name = name;
    }

}
