/*
 * Holds one runnable project's details; only name, modified and launchUrl must be non-null.
 */
package com.garvozo.perspective.data.model

data class RunnableProject(
    val name: String,
    val title: String?,
    val description: String?,
    val author: String?,
    val modified: String,
    val thumbnailUrl: String?,
    val launchUrl: String,
)
