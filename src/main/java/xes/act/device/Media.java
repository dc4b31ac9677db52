/*
 * A plain bean for one media type, holding a key, five localized names and the sides it supports.
 * The strings are set one at a time through setters and stay null until set. Sides are only ever
 * appended, through addSupported.
 */
package xes.act.device;

import java.util.Vector;

/**
 * A media type: its key, its localized names and the sides it supports.
 */
public class Media
{
    private String key;
    private String fr;
    private String it;
    private String de;
    private String es;
    private String pt_BR;
    /**
     * Starts empty and has no setter, so getSupported never returns null; it returns this same
     * Vector, not a copy.
     */
    private Vector supported = new Vector();

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getFr()
    {
        return fr;
    }

    public void setFr(String fr)
    {
        this.fr = fr;
    }

    public String getIt()
    {
        return it;
    }

    public void setIt(String it)
    {
        this.it = it;
    }

    public String getDe()
    {
        return de;
    }

    public void setDe(String de)
    {
        this.de = de;
    }

    public String getEs()
    {
        return es;
    }

    public void setEs(String es)
    {
        this.es = es;
    }

    public String getPt_BR()
    {
        return pt_BR;
    }

    public void setPt_BR(String pt_BR)
    {
        this.pt_BR = pt_BR;
    }

    /**
     * @return   the supported sides values, as Integers
     */
    public Vector getSupported()
    {
        return supported;
    }

    /**
     * Each value is boxed to an Integer and appended, and duplicates are kept.
     */
    public void addSupported(int sides)
    {
        supported.addElement(Integer.valueOf(sides));
    }
}
