package com.symetor.fintech.app.productions.bjtga.widget.citypicker.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * An item of the custom city list.
 */
public class CustomCityData implements Serializable {
}
