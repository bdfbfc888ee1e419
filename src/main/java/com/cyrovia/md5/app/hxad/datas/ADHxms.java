/*
 * Plain data holder for a list of AdSegment values, a String and an int, exposed both as public
 * fields and through getters and setters, with a toString that mixes text from Decryptor.decrypt
 * with the field values.
 */
package com.cyrovia.md5.app.hxad.datas;

import shared.app.core.Decryptor;
import modules.main.core.feature.ad.model.AdSegment;

import java.util.List;

public class ADHxms {
    public List<AdSegment> gs;
    public String          mn;
    public int             st;

    public List<AdSegment> getGs() {
        return gs;
    }

    public String getMn() {
        return mn;
    }

    public int getSt() {
        return st;
    }

    public void setGs(List<AdSegment> gs) {
        this.gs = gs;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setSt(int st) {
        this.st = st;
    }

    /**
     * gs is printed through the list's own toString, and the result always ends with a closing
     * brace.
     */
    @Override public String toString() {
        return Decryptor.decrypt(new byte[]{}, new byte[]{})
                + mn + '\''
                + Decryptor.decrypt(new byte[]{}, new byte[]{})
                + st + Decryptor.decrypt(new byte[]{}, new byte[]{})
                + gs + '}';
    }
}
