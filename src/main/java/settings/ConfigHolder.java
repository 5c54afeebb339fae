package settings;

/**
 * The settings that an SDK module reports (sdk.module.SdkModule.getSettings); a type only here,
 * as nothing implements a module yet.
 */
public class ConfigHolder {
}
