// This project's stand-in for Minecraft's RenderPipeline: here only its name.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
