/*
 * Immutable holder of a single name, set once at construction.
 */
package main;

public class Edge {
    private final String name;

    public Edge(String name) { this.name = name; }

    public String getName() { return name; }
};
