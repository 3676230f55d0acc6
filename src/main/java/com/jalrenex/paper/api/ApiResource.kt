/*
 * Empty marker interface that adds no members, only a shared type.
 */
package com.jalrenex.paper.api

interface ApiResource
