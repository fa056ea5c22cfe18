/*
 * Builds static lookup tables when the class loads: avatar ids, and display names split from a
 * comma-separated string.
 */
package cardgame;

public class NameTable {
	public static String[] avatarIds = new String[100];
	static {
		// Fills 100 ids, from "ava_0" to "ava_99".
		for(int i = 0; i < avatarIds.length; i++) {
			avatarIds[i] = "ava_"+i;
		}
	}

	/**
	 * Only commas separate entries, and spaces inside an entry are kept. Every piece but the last
	 * must end with a comma, or two names merge into one.
	 */
	public static String nameList = "BlueHeron21,quietmaple,SilverKite,amberfox,RiverStone,CopperLeaf,"+
 				 "NightOwl77,SunnyPebble,IronCedar,GreenMantis,FrostyPine,"+
				 "CrimsonWren,LunarMoth,hazelbrook,STORMYRIDGE,VelvetPaw,"+
				 "Oak Harbor,EchoValley,Pixel4242,Misty Fern,GoldenRook,"+
				 "TinyComet,SwiftOtter,DawnSparrow,Coral Reef9,MarbleCat,"+
				 "WanderingYak,paperlantern,QuartzHawk,81726354,7Q29B410,"+
				 "cloudberry55,HelloMeadow,sandpiper,kz4410,Tumbleweed,"+
				 "PuddleJump,NovaLynx,AZURE7,MossyBadger,ThunderGoat,"+
				 "ZEPH,SaltyPickle,WaspishDuke,Quokka,SyrupSpoon,"+
				 "HAPPYWALRUS,ChillPenguin,SleepyKoala,Rusty Anchor,PancakeChef,"+
				 "ORBIT,Silent Tundra,NEONxPRISM,GlacierRun,ZIGZAGGER,"+
				 "Biscuit1234,Lucky Clover,TEALFALCON,JollyBeaver,spinwheel,"+
				 "7Zed7,Plumberry,BraveTurtle,rover19900101,9qw8er7ty6ui,"+
				 "Radar1990,Sola Ken,WASABI,Crisp Apple,DozyDragon,"+
				 "Birch Studio,JUNE,mochimilk,Lake Willow,Ember Quill,"+
				 "Kai Dao,Rin Sato,ChronoMage,Vxlt,R Halden,"+
				 "Lamplighter One,stormwhisper,Yip QT,WobblyPanda,Crystal Kraken,"+
				 "bzephyr,JumpyNewt3,MiuMiu Cat,Ly Ha,Mai Lan,"+
				 "Vo Kim Yen,pa koli,pa ko,Kha Di Bo,minh tu,"+
				 "kieu lanvy,Trinh Bao Ngoc,Su Vy,sam";
	/**
	 * Each array element is one name, taken in list order.
	 */
	public static
		String[] nameArray = nameList.split(",");
	
		
}
