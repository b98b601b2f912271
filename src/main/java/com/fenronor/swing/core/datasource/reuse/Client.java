/*
 * Customer record with contact and address fields, compared by name for equality and addressed by
 * ID for deletion. Setters for name, address, city, zipcode, phone, fax and profile pass the old
 * and new value to checkIsUpdated before storing; the others just store. copyFromIdenticalRecord
 * goes through these setters, so copying can mark the record as changed. Column names come from a
 * class-wide map filled once, with the superclass as fallback.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.util.Map;

public class Client extends AbstractModel
{

    private String clientID = null;

    private String clientName = null;

    private String contactOrID = null;

    private String addrLine = null;

    private String city = null;

    private String zipcode = null;

    private String phoneNumber = null;

    private String faxNumber = null;

    private String profile = null;

    private String cellNumber = null;

    private String emailAddress = null;

    private static final long serialVersionUID = 1L;

    /**
     * 提供删除时使用的语句
     */
    public String getDeletionQuery()
    {
        // The entity name is the runtime class name, so a subclass deletes from its own entity.
        // Quotes are doubled, e.g. O'Neil becomes O''Neil, and a null ID is concatenated as the
        // text null.
        String className = this.getClass().getName();
        String id = getClientID();
        // 转义单引号，防止语句注入
        if (id != null) id = id.replace("'", "''");
        return "delete from " + className + " o where o.clientID='" + id + "'";
    }

    /**
     * Clients are equal when their names are equal. A null argument or an argument that is not a
     * Client is never equal; two clients without a name are equal.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Client))
        { return false; }

        Client snd = (Client)obj;
        String first = this.clientName;
        String second = snd.clientName;

        if (first == null || second == null)
        { return first == second; }

        return first.equals(second);
    }

    /**
     * Uses only clientName, as equals does, with 0 for a null name, so equal clients share a hash
     * code.
     */
    public int hashCode()
    {
        return clientName == null ? 0 : clientName.hashCode();
    }

    /**
     * Shared by all clients; null until the first populateMapping call.
     */
    private static Map m_propMap = null;

    public String getPropMappingName(String propName)
    {

        String result = null;

        if (m_propMap != null) result = (String)m_propMap.get(propName);

        if (result == null) result = super.getPropMappingName(propName);

        return result;

    }

    public void populateMapping(IMappingPopulator visitor)
    {

        super.populateMapping(visitor);
        if (m_propMap == null)
        {

            m_propMap = visitor.getMapping("Client");

        }

    }

    public Client()
    {

    }

    public void setClientID(String id)
    {
        clientID = id;
    }

    public String getClientID()
    {

        return clientID;
    }

    /**
     * checkIsUpdated runs before the assignment so it still sees the old name.
     */
    public void setClientName(String n)
    {

        checkIsUpdated(clientName, n);
        clientName = n;

    }

    public String getClientName()
    {
        return clientName;
    }

    private String shortName = null;

    public String getShortName()
    {
        return shortName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    public void setContactOrID(String p)
    {
        contactOrID = p;
    }

    public String getContactOrID()
    {
        return contactOrID;
    }

    public void setAddrLine(String l)
    {
        checkIsUpdated(addrLine, l);
        addrLine = l;
    }

    public String getAddrLine()
    {
        return addrLine;
    }

    public void setCity(String c)
    {
        checkIsUpdated(city, c);
        city = c;
    }

    public String getCity()
    {
        return city;
    }

    public void setZipcode(String z)
    {
        checkIsUpdated(zipcode, z);
        zipcode = z;
    }

    public String getZipcode()
    {
        return zipcode;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String p)
    {
        checkIsUpdated(phoneNumber, p);
        phoneNumber = p;
    }

    public String getFaxNumber()
    {
        return faxNumber;
    }

    public void setFaxNumber(String n)
    {
        checkIsUpdated(faxNumber, n);
        faxNumber = n;
    }

    public void setProfile(String p)
    {
        checkIsUpdated(profile, p);
        profile = p;
    }

    public String getProfile()
    {
        return profile;
    }

    public void setCellNumber(String c)
    {
        cellNumber = c;
    }

    public String getCellNumber()
    {
        return cellNumber;
    }

    public void setEmailAddress(String c)
    {
        emailAddress = c;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    /**
     * Null and non-Client templates are ignored.
     */
    public void copyFromIdenticalRecord(BasicPersistObject template)
    {
        if (template == null || (!(template instanceof Client))) return;

        super.copyFromIdenticalRecord(template);
        Client cl = (Client)template;

        // The ID, contact, cell, email and short name setters skip checkIsUpdated, so only the
        // other fields can flag a change during the copy.
        this.setClientID(cl.getClientID());
        this.setClientName(cl.getClientName());
        this.setContactOrID(cl.getContactOrID());
        this.setAddrLine(cl.getAddrLine());
        this.setCellNumber(cl.getCellNumber());
        this.setCity(cl.getCity());
        this.setEmailAddress(cl.getEmailAddress());
        this.setFaxNumber(cl.getFaxNumber());
        this.setPhoneNumber(cl.getPhoneNumber());
        this.setProfile(cl.getProfile());
        this.setZipcode(cl.getZipcode());

        this.setShortName(cl.getShortName());

    }
}
