/*
 * Describes one furniture fee item (name, brand, count, fee name and the start values) as strings,
 * with a toString for logging.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class Furniture_Fee implements Serializable {
    public String name;
    public String brand;
    public String count;
    public String feeName;
    public String timeFrom;
    public String countFrom;

    @Override
    public String toString() {
        // Prints all six fields in declaration order, and a null field appears as the word null.
        return "Furniture_Fee{" +
                "name='" + name + '\'' +
                ", brand='" + brand + '\'' +
                ", count='" + count + '\'' +
                ", feeName='" + feeName + '\'' +
                ", timeFrom='" + timeFrom + '\'' +
                ", countFrom='" + countFrom + '\'' +
                '}';
    }
}
