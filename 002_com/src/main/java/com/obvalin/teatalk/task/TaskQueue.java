package com.obvalin.teatalk.task;

/* PLACEHOLDER-IMCORE */
public class TaskQueue {
}
