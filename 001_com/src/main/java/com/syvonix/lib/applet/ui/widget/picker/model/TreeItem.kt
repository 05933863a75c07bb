package com.syvonix.lib.applet.ui.widget.picker.model

/** A two-level picker entry: the first wheel shows TreeItems, the second their [Branch]es. */
class TreeItem(val text: String) {
    val children: MutableList<Branch> = mutableListOf()

    override fun toString(): String = text

    /** An entry of the second wheel with the leaf values of the third one. */
    class Branch(val text: String) {
        val children: MutableList<Any> = mutableListOf()

        override fun toString(): String = text

        /** A value of the third wheel. */
        class Leaf(val text: String) {
            override fun toString(): String = text
        }
    }
}
