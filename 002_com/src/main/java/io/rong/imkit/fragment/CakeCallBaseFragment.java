package io.rong.imkit.fragment;

/* PLACEHOLDER-IMCORE */
public class CakeCallBaseFragment {
}
