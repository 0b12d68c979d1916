package com.utovr.player;

/**
 * Stand-in for the UtoVR UVReaderType: how a VR picture is drawn. The stand-in player draws
 * nothing and never changes it, so no type is named here.
 */
public enum UVReaderType {
}
