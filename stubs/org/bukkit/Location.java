// Stand-in for Bukkit's Location: a point in the stand-in server's one world.
package org.bukkit;

public final class Location {
    private double x;
    private double y;
    private double z;

    /**
     * Bukkit's Location also holds a World, yaw and pitch; this stub keeps only the coordinates.
     */
    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public Location clone() {
        return new Location(x, y, z);
    }
}
