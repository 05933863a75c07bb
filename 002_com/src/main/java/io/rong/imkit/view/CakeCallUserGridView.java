package io.rong.imkit.view;

/* PLACEHOLDER-IMCORE */
public class CakeCallUserGridView {
}
