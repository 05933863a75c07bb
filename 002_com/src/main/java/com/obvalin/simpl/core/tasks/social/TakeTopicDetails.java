package com.obvalin.simpl.core.tasks.social;

/* PLACEHOLDER-IMCORE */
public class TakeTopicDetails {
}
