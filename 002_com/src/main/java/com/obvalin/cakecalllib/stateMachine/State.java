package com.obvalin.cakecalllib.stateMachine;

/* PLACEHOLDER-IMCORE */
public class State {
}
