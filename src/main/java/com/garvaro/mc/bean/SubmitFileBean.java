/*
 * Holds a list of Submit entries under the name kdFileRelation.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;
import java.util.List;

public class SubmitFileBean implements Serializable {

    public List<Submit> kdFileRelation;
}
