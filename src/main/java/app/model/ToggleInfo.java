/*
 * Pairs a flag with a label; enabled starts false and label starts null.
 */
package app.model;

public class ToggleInfo {

    public ToggleInfo(){
        enabled=false;
    }

    public boolean enabled;
    public String label;
}
