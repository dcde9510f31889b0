package com.altatro.ting.io.model;

import java.util.Date;

/**
 * Channel category as parsed from the channelcate array of a feature response.
 */
public class ChannelCategory {
    public String id;

    public String lang;

    public String name;

    public String description;

    public String img;

    public int order;

    public int state;

    public Date lastupdatetime;

    public Date createtime;
}
