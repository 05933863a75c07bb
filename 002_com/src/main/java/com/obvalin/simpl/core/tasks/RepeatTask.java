package com.obvalin.simpl.core.tasks;

/* PLACEHOLDER-IMCORE */
public class RepeatTask {
}
