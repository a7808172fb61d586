/*
 * Region entity that CityDao reads and a jdselector picker offers. getArg returns the City itself,
 * so a pick hands back its pid, and the fields are package-private so CityDao can set them
 * directly.
 */
package com.aldatro.lawyer.greendao;

import chihane.jdselector.ISelectAble;

/**
 * A region: province (pid 100000), city or district.
 */
public class City implements ISelectAble {
    int id;
    String name;
    String pid;

    public City(int id, String name, String pid) {
        this.id = id;
        this.name = name;
        this.pid = pid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Object getArg() {
        return this;
    }

    public String getPid() {
        return pid;
    }
}
