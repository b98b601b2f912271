/*
 * Extends the client record with membership data: points, level, discount rates, dates, balance,
 * deposit and card details. Several setters ignore null or substitute a default so that points,
 * balance and flags keep a value, and the setters that call checkIsUpdated pass the old and new
 * value before overwriting. synRecordInfo assigns a level by querying auto-set StoreMemberLevel
 * records and asking each one to classify this member's total points. getRecordChange and
 * copyFromIdenticalRecord connect the record to the change-record and copy paths of the base
 * classes.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.reuse.Client;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoreMember extends Client {
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by all StoreMember instances; populateMapping fills it only on the first call, and
	 * getPropMappingName falls back to the superclass for names it lacks.
	 */
	private static Map m_propMap = null;
	@Override
	public String getPropMappingName(String propName) {
		String result = null;
		if (m_propMap != null) {
			result = (String)m_propMap.get(propName);
		}
		if (result == null) {
			result = super.getPropMappingName(propName);
		}
		return result;
	}
	
	@Override
	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		if (m_propMap == null) {
			m_propMap = visitor.getMapping("StoreMember");
		}
	}
	
    /**
     * Starts at 0, and setTotalPoints drops null, so checkStoreMember can call longValue on it.
     */
    private Long totalPoints = new Long(0);
    private Long availablePoints = new Long(0);
    private String memberLevelName = null;
    private String memberLevelID = null;
    /**
     * Defaults to 1, the same value synRecordInfo writes when no level matches.
     */
    private Double discountRate = new Double(1);
    private Boolean levelAutoSet = new Boolean(false);
    private Date joinDate = null;
    private Date endDate = null;
    private Long initPoints = new Long(0);
    private Date birthDateNorm = null;
    private Date birthDay = null;
    private Boolean lifeMember = new Boolean(true);
    private String sex;
    
    private Double balance = new Double(0);
    private String cardNumber = null;
    private Double rentalDiscount = new Double(1);
    private Double deposit = new Double(0);
    private String memberPassword = null;
    
       
	public void setTotalPoints(Long totalPoints) {
		if (totalPoints == null) return;
		this.totalPoints = totalPoints;
	}

	public Long getTotalPoints() {
		return totalPoints;
	}

	public void setAvailablePoints(Long availablePoints) {
		if (availablePoints == null) return;
		this.availablePoints = availablePoints;
	}

	public Long getAvailablePoints() {
		return availablePoints;
	}

	public void setMemberLevelName(String memberLevelName) {
	    // The current value goes to checkIsUpdated before it is replaced, so that call must stay
	    // ahead of the assignment.
	    checkIsUpdated(this.memberLevelName, memberLevelName);
		this.memberLevelName = memberLevelName;
	}

	public String getMemberLevelName() {
		return memberLevelName;
	}
	
	public void setMemberLevelID(String id) {
	    checkIsUpdated(this.memberLevelID, id);
		this.memberLevelID = id;
	}
	
	public String getMemberLevelID() {
		return memberLevelID;
	}

	public void setDiscountRate(Double discountRate) {
		this.discountRate = discountRate;
	}

	public Double getDiscountRate() {
		return discountRate;
	}

	public Boolean getLevelAutoSet() {
	    return levelAutoSet;
	}
	
	public void setLevelAutoSet(Boolean levelAutoSet) {
	    if (levelAutoSet != null) {
	        this.levelAutoSet = levelAutoSet;
	    }
	}
	
	public void setJoinDate(Date joinDate) {
	    checkIsUpdated(this.joinDate, joinDate);
		// checkIsUpdated sees the raw argument, while the field stores what
		// ResourceUtil.convertDate returns.
		this.joinDate = ResourceUtil.convertDate(joinDate);
	}

	public Date getJoinDate() {
		return joinDate;
	}

	public void setEndDate(Date endDate) {
	    checkIsUpdated(this.endDate, endDate);
	    this.endDate = ResourceUtil.convertDate(endDate);
	}

	public Date getEndDate() {
		return endDate;
	}
	
	
	public Date getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Date birthDay) {
        // Null clears birthDay and birthDateNorm together.
        if (birthDay == null) {
            this.birthDay = null;
            this.birthDateNorm = null;
            return;
        }
        this.birthDay = ResourceUtil.convertDate(birthDay);
        // birthDateNorm is built from the argument itself, not the converted value, and moved to
        // year 2000 with month, day and time kept: 14 March 1985 becomes 14 March 2000. Because
        // 2000 is a leap year, 29 February stays 29 February.
        Calendar cal = Calendar.getInstance(new Locale("zh", "cn"));
        cal.setTime(birthDay);
        cal.set(Calendar.YEAR, 2000);
        birthDateNorm = cal.getTime();
    }

    public Date getBirthDateNorm() {
        return birthDateNorm;
    }

    public void setBirthDateNorm(Date birthDate) {
        this.birthDateNorm = birthDate;
    }	

	public Long getInitPoints() {
        return initPoints;
    }

    public void setInitPoints(Long initPoints) {
        this.initPoints = initPoints;
    }
    
    public Double getBalance() {
        return balance;
    }
    
    public void setBalance(Double balance) {
    	// A null balance is stored as 0, so this setter never leaves the field null.
    	if (balance == null) {
    		balance = new Double(0);
    	}
        this.balance = balance;
    }
	
	
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public Double getRentalDiscount() {
        return rentalDiscount;
    }

    public void setRentalDiscount(Double rentalDiscount) {
        this.rentalDiscount = rentalDiscount;
    }
    
    public Double getDeposit() {
        return deposit;
    }

    public void setDeposit(Double deposit) {
        this.deposit = deposit;
    }    
    
    public String getMemberPassword() {
        return memberPassword;
    }

    public void setMemberPassword(String memberPassword) {
        this.memberPassword = memberPassword;
    }   
    
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    
    public Boolean getLifeMember() {
        return lifeMember;
    }
    
    public void setLifeMember(Boolean lifeMember) {
        if (lifeMember != null) {
            this.lifeMember = lifeMember;
        }
    }
    public void synRecordInfo() {
        // Returns at once when automatic level assignment is switched off for this member.
        if (levelAutoSet != null && !levelAutoSet.booleanValue()) {
            return;
        }
        
        StoreMemberLevel level = null;
        try {
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            String queryStr = "from StoreMemberLevel o where o." + 
                ("levelAutoSet=true");
            // Fetches every level flagged levelAutoSet and takes the first, in list order, whose
            // checkStoreMember returns 0, meaning totalPoints lies in [ptsDownLimit, ptsUpLimit).
            // With 300 points and levels [0, 200) then [200, 500), the second is chosen.
            List list = manager.universalQuery(queryStr, null);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    StoreMemberLevel l = (StoreMemberLevel)list.get(i);
                    if (l.checkStoreMember(this) == 0) {
                        level = l;
                        break;
                    }
                }
            }     
        }
        catch(Exception e) {
            // A query or cast failure is treated as no matching level.
            level = null;
        }
        // Without a match only the discount rate is reset to 1, and memberLevelID and
        // memberLevelName keep their previous values; with a match all three come from the level.
        if (level == null) {
            setDiscountRate(new Double(1));
        }
        else {
            setDiscountRate(level.getDiscountRate());
            setMemberLevelID(level.getLevelID());
            setMemberLevelName(level.getLevelName());
        }
    }
    
    /**
     * Defaults to true; when cleared, getRecordChange returns null instead of a change record.
     */
    private boolean isCreateRecordChange = true;
    public void setCreateRecordChange(boolean create) {
        isCreateRecordChange = create;
    }
    @Override
    public AbstractModel getRecordChange() {
        if (!isCreateRecordChange) {
            return null;
        }
        // The change record carries the client ID in userDefine1 and the branch ID in userDefine2.
        RecordChange recordChange = new RecordChangeGeneral();
        recordChange.setUserDefine1(getClientID());
        recordChange.setUserDefine2(getBranchID());
        return recordChange;
    }
    @Override
    public void copyFromIdenticalRecord(BasicPersistObject obj) {
        // Null or a non-StoreMember argument leaves this object untouched. Otherwise the
        // superclass copies its part first, then the fields below are assigned directly, bypassing
        // the setters and their checkIsUpdated calls.
        if (obj == null || !(obj instanceof StoreMember)) return;
        
        super.copyFromIdenticalRecord(obj);
        StoreMember member = (StoreMember)obj;
        endDate = member.endDate;
        joinDate = member.joinDate;
        levelAutoSet = member.levelAutoSet;
        initPoints = member.initPoints;
        birthDay = member.birthDay;
        rentalDiscount = member.rentalDiscount;
        deposit = member.deposit;
        cardNumber = member.cardNumber;
        memberPassword = member.memberPassword;
        memberLevelID = member.memberLevelID;
        memberLevelName = member.memberLevelName;
        discountRate = member.discountRate;
        birthDateNorm = member.birthDateNorm;
        lifeMember = member.lifeMember;
        sex = member.sex;
        
    }
}
