/*
 * Stand-in for the cloud storage SDK (com.amazonaws; see AmazonS3Client for why): a storage
 * region, named as the app names it ("us-east-1").
 */
package com.amazonaws.regions;

public final class Region {

    private final String name;

    private Region(String name) {
        this.name = name;
    }

    public static Region getRegion(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Region name cannot be empty");
        }
        return new Region(name);
    }

    public String getName() {
        return name;
    }
}
