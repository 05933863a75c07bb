package com.symetor.fintech.app.productions.bjtga.widget.citypicker.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * A district of the city picker.
 */
public class DistrictBean implements Serializable {
}
